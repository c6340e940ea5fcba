package com.prinotia.newscryptocurrency;

import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * A backend that answers every request with an error status, on the stand-in's ports and key. Run
 * in its own JVM by Backend.start, as the stand-in is: the Robolectric JVM can't serve TLS.
 */
public class FailingBackend {

    /**
     * Args are the keystore path then its password; the same password unlocks the PKCS12 file and
     * its key.
     */
    public static void main(String[] args) throws Exception {
        char[] pass = args[1].toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(args[0])) {
            keys.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, pass);
        SSLContext ssl = SSLContext.getInstance("TLS");
        // No trust managers are given, so the server only presents its own key and asks nothing of
        // clients.
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        for (HttpServer server : new HttpServer[] {HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0), https}) {
            server.createContext("/", exchange -> {
                // Length -1 means no body, so every path gets a bare 500.
                exchange.sendResponseHeaders(500, -1);
                exchange.close();
            });
            server.start();
        }
        // Printed only after both servers have started.
        System.out.println("listening");
    }
}
