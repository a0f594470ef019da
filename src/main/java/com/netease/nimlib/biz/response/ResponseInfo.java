package com.netease.nimlib.biz.response;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 回包类与服务号、命令号的对应关系，由 ResponseRegistry 读取。 服务号写在 service/services/serviceId/serviceType 之一，命令写在 command/commands/commandId/cmd 之一。
 * 命令字符串为 "命令号" 或 "命令号#标记"，见 {@link ResponseRegistry}。
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ResponseInfo {

    /**
     * ResponseRegistry merges every int[] attribute, so service, services, serviceId and
     * serviceType count the same. Every service is paired with every command.
     */
    int[] service() default {};

    int[] services() default {};

    int[] serviceId() default {};

    int[] serviceType() default {};

    /**
     * Each entry is "id" or "id#tag" in decimal. If the command arrays are empty, nothing is
     * registered.
     */
    String[] command() default {};

    String[] commands() default {};

    String[] commandId() default {};

    String[] cmd() default {};
}
