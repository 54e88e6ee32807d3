/*
 * Base callback for requests: subclasses receive the typed body in onSuccess or a
 * ResponseErrorBean in onError.
 */
package com.pelmelix.zy.wccyr.bean;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import retrofit2.Call;

public abstract class ResultCallback<T> {

    /**
     * 用于反射得到response body中的对象
     */
    public Class<T> mClass;

    /**
     * @apiNote 在response body对象类型未知的时候用于获取body对象
     */
    public ResultCallback() {
        // Reads T from the subclass declaration, e.g. new ResultCallback<String>(){} yields
        // String.class; a raw subclass, or T bound to a parameterized type such as List<X>, fails
        // a cast here with ClassCastException.
        Type type = getClass().getGenericSuperclass();
        Type trueType = ((ParameterizedType) type).getActualTypeArguments()[0];
        this.mClass = (Class<T>) trueType;
    }

    /**
     * 请求成功的回调
     *
     * @param result
     */
    public abstract void onSuccess(final T result);

    /**
     * 请求失败的回调
     *
     * @param t
     */
    public abstract void onError(Call<T> t, final ResponseErrorBean errorBean);
}
