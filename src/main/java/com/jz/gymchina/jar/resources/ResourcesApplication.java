/*
 * Builds a Spring context from this configuration class, whose component scan covers this package
 * and its subpackages, and adds a jOOQ DSLContext from the jdbc.url, jdbc.user and jdbc.password
 * properties. main gets the directory cache bean from that context and prints its roots. For each
 * id passed on the command line it then prints the name, children, posterities, ancestors and
 * child flag.
 */
package com.jz.gymchina.jar.resources;

import com.jz.gymchina.jar.resources.cache.ram.RAMDirectoryCache;

import org.jooq.DSLContext;
import org.jooq.impl.DSL;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;

/**
 * @description 启动类，创建Spring上下文，加载目录缓存并打印目录树
 * */
@Configuration
@ComponentScan
public class ResourcesApplication {

    /**
     * @description: 由系统属性jdbc.url、jdbc.user、jdbc.password创建jOOQ的DSLContext
     * @return: org.jooq.DSLContext
     */
    @Bean
    public DSLContext dslContext(@Value("${jdbc.url}") String url, @Value("${jdbc.user}") String user,
                                 @Value("${jdbc.password}") String password) {
        // Connecting happens when the bean is created, so a bad URL or login makes context startup
        // throw before main reaches the cache.
        return DSL.using(url, user, password);
    }

    /**
     * @description: 打印顶级目录，再逐个打印参数中目录ID的名称、子目录、子孙目录、祖先目录和是否有子目录
     * @param args: 目录ID
     * @return: void
     */
    public static void main(String[] args) {
        // Try-with-resources closes the context on every exit path, which destroys its beans.
        try (AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext(ResourcesApplication.class)) {
            RAMDirectoryCache cache = context.getBean(RAMDirectoryCache.class);
            System.out.println("roots: " + cache.getRoots());
            for (String id : args) {
                // Passing true puts the id itself first in the ancestor list, so an unknown id
                // still prints as a one-element list.
                System.out.println(id + ": name=" + cache.getDirectoryName(id)
                        + " children=" + cache.getChildren(id)
                        + " posterities=" + cache.getPosterities(id)
                        + " ancestors=" + cache.getAncestors(id, true)
                        + " haveChildren=" + cache.isHaveChildren(id));
            }
        }
    }
}
