package com.lordanix.log;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 功能：注解方法，使TraceLogger切面生效，记录方法的调用。<br>
 */
@Target(value = ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface TraceLog
{
    /**
     * 日志级别 <br>
     * 可选值:FATAL/ERROR/WARN/INFO/DEBUG/TRACE <br>
     */
    String logLevel() default "TRACE";
    
    /**
     * 是否打印输入参数 <br>
     * true=打印，false=不打印 <br>
     */
    boolean showParams() default true;
    
    /**
     * 打印时标识使用，打印：标识 + " start: 方法签名, p0:{}, p1:{}, …" 及 标识 + " finish: 返回值" <br>
     */
    String subject() default "";
}
