/*
 * Drives the dated appender through log4j's property configuration, logs two events more than two
 * seconds apart, and checks that each lands in the file whose path the same date pattern gives for
 * its moment, with the second event in a later, separate file.
 */
package com.lordanix.log;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;
import org.junit.Test;

/**
 * DatedFileAppender, configured as a log4j.properties file does.
 */
public class DatedFileAppenderTest
{
    /** The file name the pattern gives now, worked out apart from the appender. */
    private static String expectedFilename()
    {
        // Mirrors the appender's pattern token for token, with HH as the 24-hour clock, so nine at
        // night gives 21; mm here means minutes, where the appender pattern uses %nn.
        return new SimpleDateFormat("'target/dated-test/'yyyy-yy/MMdd-HHmmss'/test.log'").format(new Date());
    }
    
    /** Logs the message and returns the file, named from the time of logging, that holds it. */
    private static File logAndFind(Logger logger, String message) throws Exception
    {
        // The name is taken both before and after logging because the second can tick over in
        // between, so the event's file must be one of the two.
        String before = expectedFilename();
        logger.info(message);
        String after = expectedFilename();
        for (String filename : new String[] {before, after})
        {
            File file = new File(filename);
            // A file that exists but lacks this message does not count.
            if (file.exists() && read(file).contains(message))
            {
                return file;
            }
        }
        fail("neither " + before + " nor " + after + " holds " + message);
        // This line is never reached because fail throws, but the compiler still needs a return.
        return null;
    }
    
    private static String read(File file) throws Exception
    {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }
    
    @Test
    public void writesToTheFileNamedFromTheCurrentTime() throws Exception
    {
        Properties properties = new Properties();
        properties.setProperty("log4j.logger.dated", "INFO, dated");
        properties.setProperty("log4j.appender.dated", "com.lordanix.log.DatedFileAppender");
        properties.setProperty("log4j.appender.dated.File", "target/dated-test/%yyyy-%yy/%mm%dd-%hh%nn%ss/test.log");
        properties.setProperty("log4j.appender.dated.layout", "org.apache.log4j.PatternLayout");
        properties.setProperty("log4j.appender.dated.layout.ConversionPattern", "%m%n");
        PropertyConfigurator.configure(properties);
        Logger logger = Logger.getLogger("dated");
        try
        {
            File first = logAndFind(logger, "first event");
            // Waiting over two seconds guarantees that the second event's time, and so its path,
            // differs from the first.
            Thread.sleep(2100);
            File second = logAndFind(logger, "second event");
            // Every field is fixed-width digits, so a later time also sorts later as a plain
            // string.
            assertTrue(second.getPath().compareTo(first.getPath()) > 0);
            assertFalse(read(first).contains("second event"));
        }
        finally
        {
            // Clears the appenders and levels so that other tests start unconfigured.
            LogManager.resetConfiguration();
        }
    }
}
