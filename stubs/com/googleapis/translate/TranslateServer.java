// Replacement for the translation server translate.googleapis.com, which can't be reached here: it answers
// GET /translate_a/single?client=..&sl=..&tl=..&dt=t&q=.. on 127.0.0.1 with the same JSON shape, one
// [translated, original] chunk per sentence, translating each sentence with Debian's apertium. A language pair
// that apertium lacks, or apertium failing, answers an HTTP error status.
package com.googleapis.translate;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class TranslateServer
{
    private static final Pattern SENTENCE = Pattern.compile("[^.!?]*[.!?]+\\s*|[^.!?]+");

    private final HttpServer server;

    // Starts the server on a free port of 127.0.0.1
    public TranslateServer() throws IOException
    {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/translate_a/single", this::handle);
        server.start();
    }

    // The address that the app's pref_translate_url takes
    public String url()
    {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/translate_a/single";
    }

    public void stop()
    {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException
    {
        Map<String, String> query = new HashMap<>();
        for (String pair : exchange.getRequestURI().getRawQuery().split("&"))
        {
            String[] kv = pair.split("=", 2);
            query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        String mode = iso3(query.get("sl")) + "-" + iso3(query.get("tl"));
        int status = 200;
        byte[] body;
        try
        {
            JSONArray chunks = new JSONArray();
            // Only the q, sl and tl parameters shape the answer. The client and dt parameters
            // change nothing here, whereas the public service picks what to return by dt.
            Matcher m = SENTENCE.matcher(query.get("q"));
            while (m.find())
                chunks.put(new JSONArray().put(apertium(mode, m.group())).put(m.group()));
            // The third element repeats the sl parameter as sent, where the public service reports
            // the source language it detected.
            body = new JSONArray().put(chunks).put(JSONObject.NULL).put(query.get("sl")).toString().getBytes(StandardCharsets.UTF_8);
        }
        catch (IOException e)
        {
            status = 400;
            body = e.getMessage().getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody())
        {
            out.write(body);
        }
    }

    private static String iso3(String code)
    {
        return Locale.forLanguageTag(code).getISO3Language();
    }

    private static String apertium(String mode, String text) throws IOException
    {
        Process process = new ProcessBuilder("apertium", "-u", mode).redirectErrorStream(true).start();
        try (OutputStream in = process.getOutputStream())
        {
            in.write(text.getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream stdout = process.getInputStream())
        {
            stdout.transferTo(out);
        }
        try
        {
            if (process.waitFor() != 0)
                throw new IOException("apertium " + mode + ": " + out.toString(StandardCharsets.UTF_8));
        }
        catch (InterruptedException e)
        {
            throw new IOException(e);
        }
        return out.toString(StandardCharsets.UTF_8);
    }
}
