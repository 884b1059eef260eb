/*
 * Writes log4j events to a file named from a pattern with time tags, moving to a new file when the
 * expanded name changes. setFile stores the pattern and opens the file for the current time.
 * subAppend, at most once per check interval, has switchFilename expand the pattern again and
 * reopen under the new name if it differs.
 */
package com.lordanix.log;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.log4j.FileAppender;
import org.apache.log4j.helpers.LogLog;
import org.apache.log4j.spi.LoggingEvent;

/**
 * 功能：log4j.properties file patter: com.lordanix.log.DatedFileAppender<br>
 * 配置项：<br>
 * 1.指定输出文件路径：file<br>
 * log4j.appender.FileOut.file=c:/temp/%yyyy%mm%dd.0123.log<br>
 * 2.文件时间标签说明<br>
 * <table border="1">
 * <tr><td>%yyyy</td><td>年，四位数</td></tr>
 * <tr><td>%yy</td><td>年，两位数</td></tr>
 * <tr><td>%mm</td><td>月，两位数</td></tr>
 * <tr><td>%dd</td><td>日，两位数</td></tr>
 * <tr><td>%hh</td><td>小时，两位数</td></tr>
 * <tr><td>%nn</td><td>分钟，两位数</td></tr>
 * <tr><td>%ss</td><td>秒，两位数</td></tr>
 * </table>
 * 更多：log4j.FileAppender的扩展，该类允许改变输出的文件名。
 */
public class DatedFileAppender extends FileAppender
{
    /*
     * check every two seconds.
     */
    private static final int CHECK_INTERVAL = 2000;
    
    /** The next time the dated file name should be checked. */
    private long nextCheck = 0;
    /**
     * Configured pattern with its time tags still unexpanded; getDatedFilename reads it on every
     * expansion.
     */
    private String originFilename = null;
    
    /**
     * Every tag is filled from one yyyyMMddHHmmss string, so all tags in a name come from the same
     * instant.
     */
    private String getDatedFilename()
    {
        String filename = originFilename;
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        String time14 = format.format(new Date());
        // %yyyy must be replaced before %yy, or %yyyy would become the two-digit year written
        // twice, e.g. 2424 for a year ending in 24.
        filename = filename.replace("%yyyy", time14.substring(0, 4));
        filename = filename.replace("%yy", time14.substring(2, 4));
        filename = filename.replace("%mm", time14.substring(4, 6));
        filename = filename.replace("%dd", time14.substring(6, 8));
        filename = filename.replace("%hh", time14.substring(8, 10));
        filename = filename.replace("%nn", time14.substring(10, 12));
        filename = filename.replace("%ss", time14.substring(12, 14));
        return filename;
    }
    
    @Override
    public void setFile(String file)
    {
        originFilename = file;
        super.setFile(getDatedFilename());
    }
    
    /**
     * Switches to the current dated file, at most once per check interval, before appending.
     */
    @Override
    protected synchronized void subAppend(LoggingEvent event)
    {
        long n = System.currentTimeMillis();
        
        // nextCheck starts at zero, so the first event always checks the name.
        if (n >= nextCheck)
        {
            // The deadline moves before the switch, so a failing switch is retried once per
            // interval rather than on every event.
            nextCheck = n + CHECK_INTERVAL;
            try
            {
                this.switchFilename();
            }
            catch (IOException ioe)
            {
                LogLog.error("switchFilename() failed.", ioe);
                ioe.printStackTrace();
            }
        }
        super.subAppend(event);
    }
    
    /**
     * Switch the current file to the file named by the current time.
     */
    synchronized void switchFilename() throws IOException
    {
        String datedFilename = getDatedFilename();
        // fileName is the name the inherited appender is writing to; an unchanged expansion keeps
        // the current file.
        if (datedFilename.equals(fileName))
        {
            return;
        }
        try
        {
            // create parent directories.
            File dir = new File(datedFilename).getParentFile();
            if (dir != null && !dir.exists())
            {
                dir.mkdirs();
            }
            // If the directories still do not exist, the switch is abandoned and logging continues
            // to the current file.
            if (dir != null && dir.exists() == false)
            {
                return;
            }
            setFile(datedFilename, getAppend(), getBufferedIO(), getBufferSize());
            
        }
        catch (IOException ex)
        {
            errorHandler.error("setFile(" + datedFilename + ", false) call failed.");
            ex.printStackTrace();
        }
        activateOptions();
        fileName = datedFilename;
    }
    
}
