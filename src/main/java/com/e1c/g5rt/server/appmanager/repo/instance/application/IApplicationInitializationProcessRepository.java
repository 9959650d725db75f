package com.e1c.g5rt.server.appmanager.repo.instance.application;

import com.e1c.annotations.Nonnull;
import com.e1c.g5rt.app.manager.domain.application.ApplicationInitializationProcess;
import com.e1c.g5rt.appengine.core.variant.shared.application.G5ApplicationId;

import java.nio.file.Path;
import java.util.List;
import java.util.Optional;

/**
 * Репозиторий процессов инициализации приложений {@link ApplicationInitializationProcess}.
 */
public interface IApplicationInitializationProcessRepository {

    /**
     * Создаёт новую запись процесса инициализации или перезаписывает процесс с тем же идентификатором.
     *
     * @param initializationProcess процесс инициализации
     */
    void put(ApplicationInitializationProcess initializationProcess);

    /**
     * Ищет процесс инициализации по идентификатору.
     * В базе хранятся только записи, относящиеся к классам
     * {@link ApplicationInitializationProcess.CreateContext}, {@link ApplicationInitializationProcess.RegisterContext}.
     *
     * @param applicationId идентификатор приложения
     * @return опциональный процесс инициализации
     */
    @Nonnull
    Optional<ApplicationInitializationProcess> find(G5ApplicationId applicationId);

    /**
     * Получает список путей к приложениям, о которых известно на данном уровне.
     *
     * @return прочитанные пути
     */
    @Nonnull
    List<Path> listKnownPaths();

    /**
     * Удаляет запись о процессе инициализации.
     *
     * @param applicationId идентификатор приложения
     */
    void delete(G5ApplicationId applicationId);
}
