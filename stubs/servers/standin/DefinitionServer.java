// Stand-in for the definition server that DefinitionLoader calls (api.wordlookup.example): it
// issues nonces, checks each request's nonce and key, and looks the word up for real in Debian's
// WordNet database (package wordnet-base, /usr/share/wordnet), answering the JSON the loader reads.
package standin;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class DefinitionServer {
    private static final String[][] PARTS_OF_SPEECH = {
            {"noun", "noun"}, {"verb", "verb"}, {"adj", "adjective"}, {"adv", "adverb"}};

    private final File wordnet;
    private final StandInServer server;

    private DefinitionServer(StandInServer server, File wordnet) {
        this.server = server;
        this.wordnet = wordnet;
    }

    /** Adds the definition server's paths, reading WordNet from /usr/share/wordnet. */
    public static void register(StandInServer server) {
        DefinitionServer definitions = new DefinitionServer(server, new File("/usr/share/wordnet"));
        server.handle("/dictionary/nonce/get", server.nonceHandler());
        server.handle("/dictionary/definition/", definitions::define);
    }

    private void define(HttpExchange exchange) throws Exception {
        Map<String, String> query = StandInServer.query(exchange);
        if (!server.checkKey(String.valueOf(query.get("sNonce")), String.valueOf(query.get("cNonce")), String.valueOf(query.get("key")))) {
            StandInServer.respond(exchange, 403, "text/plain", "bad nonce or key");
            return;
        }
        String path = exchange.getRequestURI().getPath();
        String word = path.substring(path.lastIndexOf('/') + 1).toLowerCase();
        JSONArray definitions = new JSONArray();
        for (String[] pos : PARTS_OF_SPEECH) {
            // WordNet joins the words of a collocation with underscores.
            for (String gloss : lookUp(word.replace(' ', '_'), pos[0])) {
                definitions.put(new JSONObject()
                        .put("text", gloss)
                        .put("partOfSpeech", pos[1])
                        .put("attributionText", "wordnet")
                        .put("crossReference", ""));
            }
        }
        StandInServer.respond(exchange, 200, "application/json",
                new JSONObject().put("word", word).put("definitions", definitions).toString());
    }

    /** The glosses of the word's synsets in one part of speech, in WordNet's sense order. */
    private List<String> lookUp(String word, String pos) throws IOException {
        List<String> glosses = new ArrayList<>();
        String entry = null;
        try (BufferedReader index = new BufferedReader(new InputStreamReader(
                new FileInputStream(new File(wordnet, "index." + pos)), StandardCharsets.UTF_8))) {
            String line;
            while ((line = index.readLine()) != null) {
                if (line.startsWith(word + " ")) {
                    entry = line;
                    break;
                }
            }
        }
        if (entry == null) {
            return glosses;
        }
        // lemma pos synset_cnt p_cnt [pointers] sense_cnt tagsense_cnt offsets...
        String[] fields = entry.trim().split(" ");
        int synsets = Integer.parseInt(fields[2]);
        try (RandomAccessFile data = new RandomAccessFile(new File(wordnet, "data." + pos), "r")) {
            for (int i = fields.length - synsets; i < fields.length; i++) {
                data.seek(Long.parseLong(fields[i]));
                String synset = new String(data.readLine().getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
                glosses.add(synset.substring(synset.indexOf(" | ") + 3).trim());
            }
        }
        return glosses;
    }
}
