// Stand-in for the server module com.e1c.chassis.app.lifecycle.
package com.e1c.chassis.app.lifecycle;

import com.e1c.chassis.app.instance.api.IInstance;
import com.e1c.chassis.app.lifecycle.api.Activate;
import com.e1c.chassis.app.lifecycle.api.Deactivate;
import com.e1c.chassis.app.runtime.api.IRuntime;
import com.e1c.chassis.app.runtime.api.ShutdownRequest;
import com.e1c.chassis.config.IConfiguratorFactory;
import com.e1c.g5rt.server.appmanager.repo.external.api.ApplicationExternalRepositoryInitializer;
import com.e1c.g5rt.server.appmanager.repo.external.api.PermissionsKeyValueSerializer;
import com.e1c.g5rt.server.dbms.management.DatabaseManagement;
import com.e1c.g5rt.server.dbms.query.QueryResolver;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.nio.file.Files;
import java.nio.file.Path;

import org.springframework.context.ApplicationContext;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.context.event.ContextClosedEvent;
import org.springframework.stereotype.Repository;
import org.springframework.util.ClassUtils;
import org.springframework.util.ReflectionUtils;

/**
 * Хост модуля: {@link #start(Path)} строит его контекст с бинами сервера и вызывает методы {@link Activate},
 * закрытие контекста вызывает методы {@link Deactivate}.
 */
public final class ModuleHost {

    public static final String MODULE = "com.e1c.g5rt.server.appmanager.repo.instance";

    private ModuleHost() {
    }

    public static void main(String[] args) {
        try (ConfigurableApplicationContext context = start(Path.of(args[0]))) {
            System.out.println("Started " + MODULE + " in " + args[0] + ": "
                    + String.join(", ", context.getBeansWithAnnotation(Repository.class).keySet()));
        }
    }

    public static ConfigurableApplicationContext start(Path dataDirectory) {
        ObjectMapper objectMapper = new ObjectMapper();
        AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext();
        context.registerBean(IInstance.class, () -> () -> dataDirectory);
        context.registerBean(IRuntime.class, () -> new IRuntime() { });
        context.registerBean(DatabaseManagement.class, () -> new DatabaseManagement(dataDirectory));
        context.registerBean(QueryResolver.class);
        context.registerBean(ObjectMapper.class, () -> objectMapper);
        context.registerBean(IConfiguratorFactory.class, () -> new JsonConfiguratorFactory(dataDirectory, objectMapper));
        context.registerBean(PermissionsKeyValueSerializer.class);
        context.registerBean(ApplicationExternalRepositoryInitializer.class);
        context.scan(MODULE);
        context.addApplicationListener((ContextClosedEvent event) ->
                invoke(context, Deactivate.class, new ShutdownRequest(false)));
        context.refresh();
        try {
            invoke(context, Activate.class);
        } catch (RuntimeException e) {
            context.close();
            throw e;
        }
        return context;
    }

    private static void invoke(ApplicationContext context, Class<? extends Annotation> annotation, Object... args) {
        for (String name : context.getBeanDefinitionNames()) {
            Object bean = context.getBean(name);
            ReflectionUtils.doWithMethods(ClassUtils.getUserClass(bean), method -> {
                // доступ берёт spring.core: пакеты модуля открыты ему
                ReflectionUtils.makeAccessible(method);
                ReflectionUtils.invokeMethod(method, bean, args);
            }, method -> method.isAnnotationPresent(annotation));
        }
    }

    private record JsonConfiguratorFactory(Path directory, ObjectMapper objectMapper) implements IConfiguratorFactory {

        @Override
        public <T> IConfigurator<T> getConfigurator(String name, Class<T> type) {
            Path file = directory.resolve(name + ".json");
            return () -> {
                try {
                    return Files.exists(file) ? objectMapper.readValue(file.toFile(), type)
                            : type.getConstructor().newInstance();
                } catch (IOException | ReflectiveOperationException e) {
                    throw new IllegalStateException("Cannot read the configuration " + name, e);
                }
            };
        }
    }
}
