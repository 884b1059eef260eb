/*
 * Checks the trace advice from the Spring context in example.xml by capturing what it writes to
 * the Example class's logger. For each test, the fields build the context and a writer appender,
 * @Before attaches the appender at TRACE, and @After detaches it, restores the level and closes
 * the context.
 */
package com.lordanix.log;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.io.StringWriter;
import java.util.Arrays;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.WriterAppender;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * TraceLogger as the around advice of the example's Spring context.
 */
public class TraceLoggerTest
{
    /**
     * JUnit 4 makes a new instance for each test, so each test gets its own context.
     */
    private final ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext("example.xml");
    
    private final Example example = context.getBean(Example.class);
    
    private final Logger logger = Logger.getLogger(Example.class);
    
    private final StringWriter log = new StringWriter();
    
    /**
     * "%p %m%n" writes the level, a space and the message on each line, matching the expected
     * strings.
     */
    private final WriterAppender appender = new WriterAppender(new PatternLayout("%p %m%n"), log);
    
    @Before
    public void captureLog()
    {
        logger.addAppender(appender);
        // TRACE lets both the INFO and DEBUG lines through, whatever level the configuration sets.
        logger.setLevel(Level.TRACE);
    }
    
    @After
    public void release()
    {
        logger.removeAppender(appender);
        // A null level makes the logger inherit its level again.
        logger.setLevel(null);
        context.close();
    }
    
    @Test
    public void logsStartFinishAndExceptionAtTheAnnotationsLevel()
    {
        assertEquals("Hello, Ann", example.greet("Hello", "Ann"));
        example.register("Ann");
        IllegalArgumentException ex = assertThrows(IllegalArgumentException.class, () -> example.register(""));
        assertEquals("name is empty", ex.getMessage());
        // \R splits on any line break; the stack trace follows the logged line, so only the first
        // seven lines are compared, and the seventh is the throwable's own first line.
        String[] lines = log.toString().split("\\R");
        assertArrayEquals(new String[] {
            "INFO greet start: String com.lordanix.log.Example.greet(String,String), p0:{Hello}, p1:{Ann}",
            "INFO greet finish: Hello, Ann",
            "DEBUG register start: void com.lordanix.log.Example.register(String)",
            "DEBUG register finish",
            "DEBUG register start: void com.lordanix.log.Example.register(String)",
            "DEBUG register exception : java.lang.IllegalArgumentException: name is empty",
            "java.lang.IllegalArgumentException: name is empty"}, Arrays.copyOf(lines, 7));
    }
    
    @Test
    public void logsNothingBelowTheLoggersLevel()
    {
        // WARN is above INFO, so both greet lines are dropped and the writer stays empty.
        logger.setLevel(Level.WARN);
        assertEquals("Hello, Ann", example.greet("Hello", "Ann"));
        assertEquals("", log.toString());
    }
}
