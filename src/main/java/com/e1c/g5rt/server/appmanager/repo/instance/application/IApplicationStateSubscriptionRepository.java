package com.e1c.g5rt.server.appmanager.repo.instance.application;

import com.e1c.annotations.Nonnull;
import com.e1c.g5rt.app.manager.domain.application.subscriptions.NotificationAddress;
import com.e1c.g5rt.app.manager.domain.application.subscriptions.SubscriptionInfo;

import java.util.List;

/**
 * Хранилище информации о подписчиках на события об изменении состояния приложения
 * и адреса для отправки уведомлений.
 */
public interface IApplicationStateSubscriptionRepository {
    /**
     * Возвращает список подписок.
     *
     * @return подписки
     */
    @Nonnull
    List<SubscriptionInfo> list();

    /**
     * Удаляет подписку.
     *
     * @param subscriberName имя подписчика
     */
    void delete(String subscriberName);

    /**
     * Сохраняет информацию о подписке.
     *
     * @param subscriberName имя подписчика
     * @param notificationAddress адрес для отправки уведомлений
     */
    void put(String subscriberName, NotificationAddress notificationAddress);
}
