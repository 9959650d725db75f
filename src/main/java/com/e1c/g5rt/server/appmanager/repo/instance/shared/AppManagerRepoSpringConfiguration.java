/*
 * Builds the chain of data-access beans from one database instance: its DataSource feeds both the
 * JDBC operations and the transaction manager, and the transaction manager feeds the transaction
 * template. Each bean carries AppManagerQualifier, so injection points that ask for that qualifier
 * receive these beans.
 */
package com.e1c.g5rt.server.appmanager.repo.instance.shared;

import com.e1c.chassis.app.runtime.api.IRuntime;
import com.e1c.g5rt.server.appmanager.repo.instance.schema.DbInitializer;
import com.e1c.g5rt.server.dbms.instance.DatabaseInstance;
import com.e1c.g5rt.server.dbms.jdbc.ExtendedJdbcOperations;
import com.e1c.g5rt.server.dbms.jdbc.ExtendedJdbcTemplate;
import com.e1c.g5rt.server.dbms.management.DatabaseManagement;
import com.e1c.g5rt.server.dbms.query.QueryResolver;
import com.e1c.g5rt.server.deferred.interruption.DeferredInterruptionExecutor;

import javax.sql.DataSource;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Primary;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.support.TransactionOperations;
import org.springframework.transaction.support.TransactionTemplate;

@Configuration("AppManager.AppManagerRepoSpringConfiguration")
class AppManagerRepoSpringConfiguration {

	@AppManagerQualifier
	@Bean("AppManager.H2DatabaseInstance")
	DatabaseInstance appManagerDatabase(IRuntime runtime, DatabaseManagement management, QueryResolver queryResolver) {
		// The schema initializer is given by class name, and the database and user names come from
		// shared constants.
		return DatabaseInstance.builder()
				.schemaInitializer(DbInitializer.class.getName()).services(runtime, management, queryResolver)
				.databaseName(AppManagerConstants.DB_NAME).userName(AppManagerConstants.DB_USER)
				.build();
	}

	@AppManagerQualifier
	@Bean("AppManager.DataSource")
	DataSource appManagerDs(@AppManagerQualifier DatabaseInstance database) {
		return database.getDataSource();
	}

	@AppManagerQualifier
	@Bean("AppManager.ExtendedJdbcOperations")
	ExtendedJdbcOperations appManagerJdbcTemplate(@AppManagerQualifier DataSource dataSource) {
		// Spring's JdbcTemplate is wrapped in the extended operations type that repositories
		// receive.
		return new ExtendedJdbcTemplate(new JdbcTemplate(dataSource));
	}

	@AppManagerQualifier
	@Bean("AppManager.PlatformTransactionManager")
	PlatformTransactionManager appManagerTxManager(@AppManagerQualifier DataSource dataSource) {
		// Uses the same DataSource as the JDBC operations, so their statements join transactions
		// started through this manager.
		return new DataSourceTransactionManager(dataSource);
	}

	@AppManagerQualifier
	@Bean("AppManager.TransactionTemplate")
	@Primary
	TransactionOperations appManagerTxTemplate(@AppManagerQualifier PlatformTransactionManager transactionManager) {
		return new TransactionTemplate(transactionManager);
	}

	@AppManagerQualifier
	@Bean("AppManager.DeferredInterruptionExecutor")
	DeferredInterruptionExecutor appManagerDeferredInterruptionExecutor() {
		// Builds the executor from a fixed name string.
		return DeferredInterruptionExecutor.create("appmanager-system-facade");
	}
}
