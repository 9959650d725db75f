// Stand-in for the server module com.e1c.g5rt.app.manager.domain.
package com.e1c.g5rt.app.manager.domain.application.subscriptions;

import java.net.URI;

public record NotificationAddress(URI uri) {
}
