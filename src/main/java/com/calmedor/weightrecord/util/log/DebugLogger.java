/*
 * Static debug logging helpers that append the caller's class name and line number to a message.
 * Each method does nothing while the private enabled flag is false, and getCallerInfo reads the
 * location from the current stack.
 */
package com.calmedor.weightrecord.util.log;

public class DebugLogger {
    private static boolean enabled = false; // 是否启用日志
    private static String TAG = "Brightleaf"; // TAG

    public static void logDebug(String logContent) {
        String logOutput;

        if (!enabled) {
            return;
        }

        logOutput = logContent + getCallerInfo();
    }

    public static void logException(Exception e) {
        String logOutput;

        if (!enabled) {
            return;
        }

        logOutput = "Error info will print at next line on tag v:" + getCallerInfo();
        e.printStackTrace();
    }

    public static void logInfo(String logContent) {
        String logOutput;

        if (!enabled) {
            return;
        }

        logOutput = logContent + getCallerInfo();
    }

    public static String getCallerInfo() {
        String fullClassName;
        String className;
        String lineNumber;
        String info;

        // frame 4 is the code that called the public log method
        StackTraceElement[] traces = Thread.currentThread().getStackTrace();
        // Index 4 holds only when getCallerInfo is reached through one of the log methods; calling
        // it directly shifts the frames, so it reports a different method.
        fullClassName = traces[4].getClassName();
        if (fullClassName.isEmpty()) {
            return "";
        } else {
            className = fullClassName.substring(fullClassName.lastIndexOf(".") + 1);
            lineNumber = Integer.toString(traces[4].getLineNumber());
            info = " - [" + className + ".java:" + lineNumber + "]";
            return info;
        }
    }

    public static void logWarn(String logContent) {
        String logOutput;

        if (!enabled) {
            return;
        }

        logOutput = logContent + getCallerInfo();
    }

    public static void logError(String logContent) {
        String logOutput;

        if (!enabled) {
            return;
        }

        logOutput = logContent + getCallerInfo();
    }

}
