package com.netease.nimlib.biz.response;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 回包类与服务号、命令号的对应关系，由 ResponseRegistry 读取。
 * 命令字符串为 "命令号" 或 "命令号#标记"，见 {@link ResponseRegistry}。
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ResponseType {

    int[] sids() default {};

    String[] cids() default {};
}
