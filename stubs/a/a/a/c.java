/*
 * Thin adapter: the obfuscated names under which the library calls the cupboard ORM. Each method
 * hands on to the served nl.qbusict:cupboard 2.2.0 (CupboardFactory, Cupboard, DatabaseCompartment
 * and its QueryBuilder).
 */
package a.a.a;

import android.database.sqlite.SQLiteDatabase;

import nl.qbusict.cupboard.Cupboard;
import nl.qbusict.cupboard.CupboardFactory;
import nl.qbusict.cupboard.DatabaseCompartment;

public class c {

    private final Cupboard cupboard;

    private c(Cupboard cupboard) {
        this.cupboard = cupboard;
    }

    /** CupboardFactory.cupboard() */
    public static c a() {
        return new c(CupboardFactory.cupboard());
    }

    /** register(Class) */
    public <T> void a(Class<T> entity) {
        cupboard.register(entity);
    }

    /** withDatabase(SQLiteDatabase) */
    public Database a(SQLiteDatabase db) {
        return new Database(cupboard.withDatabase(db));
    }

    public static class Database {
        private final DatabaseCompartment compartment;

        Database(DatabaseCompartment compartment) {
            this.compartment = compartment;
        }

        /** query(Class) */
        public <T> Query<T> b(Class<T> entity) {
            return new Query<T>(compartment.query(entity));
        }

        /** put(Object) */
        public long a(Object entity) {
            return compartment.put(entity);
        }

        /** createTables() */
        public void b() {
            compartment.createTables();
        }

        /** upgradeTables() */
        public void c() {
            compartment.upgradeTables();
        }
    }

    public static class Query<T> {
        private final DatabaseCompartment.QueryBuilder<T> builder;

        Query(DatabaseCompartment.QueryBuilder<T> builder) {
            this.builder = builder;
        }

        /** withSelection(String, String...) */
        public Query<T> a(String selection, String... args) {
            builder.withSelection(selection, args);
            return this;
        }

        /** get() */
        public T b() {
            return builder.get();
        }
    }
}
