// Stand-in for the game center SDK's log collection server, which is not reachable from here: it
// stores each file posted to it (named by the File-Name header) in the folder it is given and
// answers 200. Start: java -cp target/classes com.xiaomi.gamecenter.sdk.logserver.LogCollectionServer PORT FOLDER
package com.xiaomi.gamecenter.sdk.logserver;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class LogCollectionServer {
    /** Listens on this machine's loopback address; port 0 takes a free one. */
    public static HttpServer start(int port, File folder) throws IOException {
        HttpServer server = HttpServer.create(
                new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            String name = new File(exchange.getRequestHeaders().getFirst("File-Name")).getName();
            Files.copy(exchange.getRequestBody(), new File(folder, name).toPath(),
                    StandardCopyOption.REPLACE_EXISTING);
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        File folder = new File(args[1]);
        folder.mkdirs();
        HttpServer server = start(Integer.parseInt(args[0]), folder);
        System.out.println("log server: http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }
}
