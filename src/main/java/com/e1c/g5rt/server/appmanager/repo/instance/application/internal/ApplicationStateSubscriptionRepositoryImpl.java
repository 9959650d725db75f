/*
 * Keeps one notification address per subscriber name, stored as the URI's string form and read
 * back into SubscriptionInfo records, all through named queries resolved by AppManagerRepoBase.
 * put replaces the address of an existing name, and delete removes a name.
 */
package com.e1c.g5rt.server.appmanager.repo.instance.application.internal;

import com.e1c.annotations.Nonnull;
import com.e1c.g5rt.app.manager.domain.application.subscriptions.NotificationAddress;
import com.e1c.g5rt.app.manager.domain.application.subscriptions.SubscriptionInfo;
import com.e1c.g5rt.server.appmanager.repo.instance.application.IApplicationStateSubscriptionRepository;
import com.e1c.g5rt.server.appmanager.repo.instance.shared.AppManagerRepoBase;

import java.net.URI;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

@Repository(value = "AppManager.ApplicationStateSubscriptionRepository")
class ApplicationStateSubscriptionRepositoryImpl extends AppManagerRepoBase
        implements IApplicationStateSubscriptionRepository {

    @Nonnull
    @Override
    public List<SubscriptionInfo> list() {
        // URI.create throws IllegalArgumentException for a stored string that is not a valid URI.
        // That exception leaves the row mapper, so one bad row fails the whole list.
        return jdbc.query(resolveQuery("ListApplicationStateSubscriptions"),
                (rs, rowNum) -> new SubscriptionInfo(rs.getString("subscriber_name"),
                        new NotificationAddress(URI.create(rs.getString("notification_address")))));
    }

    @Override
    public void delete(String subscriberName) {
        // Map.of rejects null keys and values with NullPointerException, so a null subscriberName
        // fails before the query runs.
        jdbc.update(resolveQuery("DeleteApplicationStateSubscription"), Map.of("subscriberName", subscriberName));
    }

    /**
     * Сохраняет адрес подписчика, заменяя прежний.
     */
    @Override
    public void put(String subscriberName, NotificationAddress notificationAddress) {
        // The address is stored through uri().toString() and rebuilt with URI.create in list, so
        // an address round-trips as its string form. Map.of throws NullPointerException if either
        // argument is null.
        jdbc.update(resolveQuery("PutApplicationStateSubscription"), Map.of("subscriberName", subscriberName,
                "notificationAddress", notificationAddress.uri().toString()));
    }
}
