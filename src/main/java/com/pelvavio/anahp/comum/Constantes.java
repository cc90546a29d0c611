package com.pelvavio.anahp.comum;

/**
 * Values shared by the SQLite helpers and the web service calls.
 */
public class Constantes {

    /**
     * Version of the shared "anahp.db"; every helper opens the file with it.
     */
    public static final int DB_CONFIG_VERSAO = 2;

    /**
     * Base address of the web service: a data set, "login" or "contato" follows it.
     */
    public static final String URL_WEBSERVICE = "http://app.example/evento/webservice/";

    public static final String TOKEN = "YOUR_API_TOKEN";
}
