package com.yunmai.library;

/**
 * Stand-in for the yunmai library's IRepository: the marker interface of the app's repositories.
 */
public interface IRepository {
}
