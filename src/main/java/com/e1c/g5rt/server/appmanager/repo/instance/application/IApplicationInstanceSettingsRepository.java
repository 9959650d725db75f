package com.e1c.g5rt.server.appmanager.repo.instance.application;

import com.e1c.annotations.Nonnull;
import com.e1c.g5rt.app.manager.domain.application.ApplicationSettings;
import com.e1c.g5rt.appengine.core.variant.shared.application.G5ApplicationId;

import java.util.List;
import java.util.Optional;

/**
 * Репозиторий настроек объектов G5Application ({@link ApplicationSettings}).
 */
public interface IApplicationInstanceSettingsRepository {
    void write(ApplicationSettings settings);

    /**
     * Returns a builder rather than built settings. The result is empty when nothing is stored for
     * the id.
     */
    @Nonnull
    Optional<ApplicationSettings.ApplicationSettingsBuilder<?>> read(G5ApplicationId applicationId);

    /**
     * Filters by application type; several types can be passed at once.
     */
    @Nonnull
    List<ApplicationSettings.ApplicationSettingsBuilder<?>> list(ApplicationSettings.ApplicationType... applicationType);

    void delete(G5ApplicationId applicationId);

    /**
     * Существуют ли приложения с указанным URI публикации.
     *
     * @param publicationUri URI публикации
     * @return true, если такие приложения существуют
     */
    boolean existsWithPublicationUri(String publicationUri);

}
