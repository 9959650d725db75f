/*
 * Base class for repositories that share the qualified JDBC operations and the query resolver. The
 * constructor opens the concrete subclass's package to the resolver's module, so resolveQuery can
 * look up query text in resources that belong to that subclass's package.
 */
package com.e1c.g5rt.server.appmanager.repo.instance.shared;

import com.e1c.annotations.Nonnull;
import com.e1c.g5rt.server.appmanager.repo.instance.schema.DbInitializer;
import com.e1c.g5rt.server.dbms.jdbc.ExtendedJdbcOperations;
import com.e1c.g5rt.server.dbms.query.QueryResolver;

import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

import org.springframework.beans.factory.annotation.Autowired;

public abstract class AppManagerRepoBase {

	@Autowired
	private DbInitializer dbInitializer;

	@AppManagerQualifier
	@Autowired
	protected ExtendedJdbcOperations jdbc;

	@Autowired
	protected QueryResolver queryResolver;

	public AppManagerRepoBase() {
		// открываем пакет наследника модулю QueryResolver, чтобы он мог получать доступ к ресурсам
		// из пакета наследника
		this.getClass().getModule()
				.addOpens(this.getClass().getPackageName(), QueryResolver.class.getModule());
	}

	@Nonnull
	protected final String resolveQuery(String query) {
		// The runtime subclass is passed rather than the base class, so lookup happens relative to
		// the concrete repository.
		return queryResolver.resolve(this.getClass(), query);
	}

	@Nonnull
	protected final UUID randomUuid() {
		// Both 64-bit halves are drawn from the current thread's generator, and the UUID version
		// and variant bits are kept exactly as drawn.
		return new UUID(ThreadLocalRandom.current().nextLong(), ThreadLocalRandom.current().nextLong());
	}
}
