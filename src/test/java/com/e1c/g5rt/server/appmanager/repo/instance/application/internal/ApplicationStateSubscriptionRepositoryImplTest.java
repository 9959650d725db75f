/*
 * Checks the state subscription repository inside a started module host. Two subscribers are
 * added, the address of one is replaced, and then it is deleted, with the listed SubscriptionInfo
 * records compared after each step.
 */
package com.e1c.g5rt.server.appmanager.repo.instance.application.internal;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.e1c.chassis.app.lifecycle.ModuleHost;
import com.e1c.g5rt.app.manager.domain.application.subscriptions.NotificationAddress;
import com.e1c.g5rt.app.manager.domain.application.subscriptions.SubscriptionInfo;
import com.e1c.g5rt.server.appmanager.repo.instance.application.IApplicationStateSubscriptionRepository;

import java.net.URI;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.context.ConfigurableApplicationContext;

class ApplicationStateSubscriptionRepositoryImplTest {

    @TempDir
    Path dataDirectory;

    @Test
    void putListReplaceDelete() {
        NotificationAddress first = new NotificationAddress(URI.create("http://localhost:8081/events"));
        NotificationAddress second = new NotificationAddress(URI.create("http://localhost:8082/events"));
        NotificationAddress moved = new NotificationAddress(URI.create("http://localhost:9090/state"));
        try (ConfigurableApplicationContext context = ModuleHost.start(dataDirectory)) {
            IApplicationStateSubscriptionRepository repository =
                    context.getBean(IApplicationStateSubscriptionRepository.class);

            repository.put("a", first);
            repository.put("b", second);
            assertEquals(List.of(new SubscriptionInfo("a", first), new SubscriptionInfo("b", second)),
                    repository.list());

            // Putting an existing name replaces its address instead of adding a second entry.
            // Subscriber a still lists before b.
            repository.put("a", moved);
            assertEquals(List.of(new SubscriptionInfo("a", moved), new SubscriptionInfo("b", second)),
                    repository.list());

            // Only the named subscriber is removed; b and its address are left as they were.
            repository.delete("a");
            assertEquals(List.of(new SubscriptionInfo("b", second)), repository.list());
        }
    }
}
