package com.netease.nimlib.transaction;

/**
 * 服务身份注解<br>
 * 打在 Service 类文件上表示此类为要向上层提供的服务接口<br>
 * 打在 Service 类 Method 上表示可以被远程调用的方法
 */
@java.lang.annotation.Retention(java.lang.annotation.RetentionPolicy.RUNTIME)
@java.lang.annotation.Target({
        // Allowed on types and methods and kept at runtime, so it can be read by reflection.
        java.lang.annotation.ElementType.METHOD,
        java.lang.annotation.ElementType.TYPE
})
public @interface ServiceMarker {
}
