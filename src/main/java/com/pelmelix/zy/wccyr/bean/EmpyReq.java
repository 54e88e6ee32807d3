package com.pelmelix.zy.wccyr.bean;

import java.io.Serializable;

/**
 * 请求为空的对象请求参数
 * 一些请求是没有请求对象的,这个空对象就作为请求的参数
 */
public class EmpyReq implements Serializable {
}
