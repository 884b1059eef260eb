/*
 * Around advice that logs a method's entry with its arguments, its return value and any Exception
 * it throws, at the level named by the method's TraceLog annotation, only when the class's logger
 * is enabled for that level.
 */
package com.lordanix.log;

import java.lang.reflect.Method;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.Signature;
import org.aspectj.lang.reflect.MethodSignature;

/**
 * 功能：向上打印调用方法入口、参数、出口、返回、出错异常。<br>
 */

public class TraceLogger
{
    
    public Object around(ProceedingJoinPoint pjp) throws Throwable
    {
        Level logLevel = Level.TRACE;
        String subject = "";
        // Defaults kept when the signature is not a method signature.
        boolean showParam = true;
        
        Method method = null;
        Signature signature = pjp.getSignature();
        if (signature instanceof MethodSignature)
        {
            MethodSignature methodSignature = (MethodSignature)signature;
            method = methodSignature.getMethod();
            TraceLog traceLog = method.getAnnotation(TraceLog.class);
            // Level.toLevel gives DEBUG for an unrecognised name.
            logLevel = Level.toLevel(traceLog.logLevel());
            subject = traceLog.subject();
            showParam = traceLog.showParams();
        }
        Logger logger = Logger.getLogger(pjp.getSignature().getDeclaringType());
        
        // Checked once, so a call's start, finish and exception lines are all written or all
        // skipped.
        boolean needLog = logger.isEnabledFor(logLevel);
        if (needLog)
        {
            StringBuilder buf = new StringBuilder();
            buf.append(subject).append(" start: ").append(signature);
            if (showParam)
            {
                for (int i = 0; i < pjp.getArgs().length; i++)
                {
                    buf.append(", p").append(i).append(":{").append(pjp.getArgs()[i]).append("}");
                }
            }
            
            // trim drops the leading space when subject is empty.
            logger.log(logLevel, buf.toString().trim());
        }
        Object retVal;
        try
        {
            retVal = pjp.proceed();
            if (needLog)
            {
                StringBuilder buf = new StringBuilder();
                buf.append(subject).append(" finish");
                // Void methods, or calls without a method signature, log no return value.
                if (method != null && method.getReturnType() != void.class)
                {
                    buf.append(": ").append(retVal);
                }
                logger.log(logLevel, buf.toString().trim());
            }
            return retVal;
        }
        catch (Exception ex)
        {
            if (needLog)
            {
                StringBuilder buf = new StringBuilder();
                buf.append(subject).append(" exception : ").append(ex);
                logger.log(logLevel, buf.toString().trim(), ex);
            }
            throw ex;
        }
        
    }
    
}
