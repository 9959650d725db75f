// Stand-in for the server module com.e1c.g5rt.server.dbms.
package com.e1c.g5rt.server.dbms.query;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

/**
 * Читает запрос "name" из ресурса name.sql в пакете вызывающего класса; пакет должен быть открыт этому модулю.
 */
public class QueryResolver {

    public String resolve(Class<?> caller, String name) {
        try (InputStream in = caller.getResourceAsStream(name + ".sql")) {
            if (in == null) {
                throw new IllegalArgumentException("No query " + name + " beside " + caller.getName());
            }
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
