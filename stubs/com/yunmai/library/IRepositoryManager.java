package com.yunmai.library;

import android.content.Context;

/**
 * Stand-in for the yunmai library's IRepositoryManager: hands repositories their network
 * services and their local DAO objects.
 */
public interface IRepositoryManager {

    <T> T getService(Class<T> clazz);

    <T> T getDao(Context context, Class<T> clazz);
}
