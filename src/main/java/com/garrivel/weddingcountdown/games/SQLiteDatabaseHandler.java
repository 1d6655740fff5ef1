/*
 * Declares an empty class with no fields, methods or behaviour.
 */
package com.garrivel.weddingcountdown.games;

public class SQLiteDatabaseHandler {
}
