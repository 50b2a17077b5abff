/*
 * Closes a resource through AutoCloseable or a reflective call to a public close(), sending every
 * failure to one catch that rethrows it unchecked; an exception the caller was already throwing
 * wins over the close failure.
 */
package unnamed;

import java.lang.reflect.InvocationTargetException;

public class ResourceCloser {

	public static void close(Throwable throwingException, Object resource) {

		try {
			if (resource instanceof AutoCloseable) {
				((AutoCloseable) resource).close();
			} else {
				try {
					resource.getClass().getMethod("close").invoke(resource);
				} catch (NoSuchMethodException | SecurityException e) {
					AssertionError newError = new AssertionError(
							resource.getClass() + " does not have a close() method.");
					newError.initCause(e);
					throw newError;
				} catch (IllegalAccessException | IllegalArgumentException | ExceptionInInitializerError e) {
					AssertionError newError = new AssertionError(
							"Fail to call close() on " + resource.getClass());
					newError.initCause(e);
					throw newError;
				} catch (InvocationTargetException e) {
					// Unwraps the reflection wrapper so the exception thrown by close() itself
					// reaches the outer catch.
					throw e.getCause();
				}
			}
		} catch (Throwable finalException) {
			// an exception already thrown by the caller takes precedence over the close exception
			throw rethrow(throwingException == null ? finalException : throwingException);
		}
	}

	// throws any Throwable without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The cast is erased, so checked throwables pass through undeclared; the return type only
		// lets callers write throw rethrow(...).
		throw (T) thrown;
	}

}
