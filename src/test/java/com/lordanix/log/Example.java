package com.lordanix.log;

import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * Example: methods traced by TraceLogger through Spring AOP, logged by log4j.properties to dated files.
 */
public class Example
{
    /**
     * Lines go out at INFO, with parameters shown, as the test expects.
     */
    @TraceLog(logLevel = "INFO", subject = "greet")
    public String greet(String greeting, String name)
    {
        return greeting + ", " + name;
    }
    
    /**
     * With showParams false, the start line names the method but lists no p0, p1 values.
     */
    @TraceLog(logLevel = "DEBUG", subject = "register", showParams = false)
    public void register(String name)
    {
        if (name.isEmpty())
        {
            throw new IllegalArgumentException("name is empty");
        }
    }
    
    public static void main(String[] args) throws Exception
    {
        // Only calls through the bean from this context are traced. A plain new Example() logs
        // nothing.
        ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext("example.xml");
        Example example = context.getBean(Example.class);
        // The empty name makes register throw. It is caught, so Bob still runs.
        for (String name : new String[] {"Ann", "", "Bob"})
        {
            System.out.println(example.greet("Hello", name));
            try
            {
                example.register(name);
            }
            catch (IllegalArgumentException ex)
            {
                System.out.println("caught: " + ex.getMessage());
            }
        }
        // past the appender's 2 s check, so the next lines go to a newly named file.
        Thread.sleep(2100);
        System.out.println(example.greet("Bye", "Ann"));
        context.close();
    }
}
