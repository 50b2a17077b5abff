/*
 * An abstract base for repositories, giving them network service interfaces and DAOs through an
 * IRepositoryManager. The no-argument constructor falls back to the RetrofitManager singleton.
 * Subclasses reach both kinds of object through getService and getDao.
 */
package com.calmedor.weightrecord.diet;

import android.content.Context;

import com.calmedor.weightrecord.common.RetrofitManager;
import com.yunmai.library.IRepository;
import com.yunmai.library.IRepositoryManager;

public abstract class BaseRepository implements IRepository {

    protected IRepositoryManager repositoryManager;

    public BaseRepository() {
        this(RetrofitManager.getInstance());
    }

    public BaseRepository(IRepositoryManager repositoryManager) {
        this.repositoryManager = repositoryManager;
    }

    public <T> T getService(Class<T> clazz) {
        return repositoryManager.getService(clazz);
    }

    public <T> T getDao(Context context, Class<T> clazz) {
        return repositoryManager.getDao(context, clazz);
    }

}
