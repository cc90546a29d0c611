/*
 * Stand-in for the association's web service, which can't be had here. It listens on
 * 127.0.0.1:80, where stubs/hosts points app.example and app.eventos.example, and answers what
 * the app asks under /webservice/ and /evento/webservice/:
 *   versao                 one {TABELA, VERSAO} per data set file; the version is the file's
 *                          modification time, so editing a file is what makes a refresh reload it
 *   conteudo, release, ... the data set files of the data folder, as they are (config too)
 *   interessado/incluir    the talk named by palestra gained (or, excluir, lost) one interested
 *   pergunta, contato      Base64 fields in the query, kept in perguntas and contatos
 *   login                  Base64 email and senha, checked against membros.json
 * Any other path is a file of the data folder (the magazines' PDFs and covers, the logos).
 * Tests and the start bring it up with iniciar and stop it with parar.
 */
package servicoweb;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ServicoWeb {

    public static final String[] CONJUNTOS = {"conteudo", "release", "locais", "programacao", "evento", "download", "download_interno", "palestra"};

    /** Interested people per talk, as incluir and excluir left them. */
    public static final Map<String, Integer> interessados = new ConcurrentHashMap<>();
    /** The questions and contact messages received, each with its fields decoded. */
    public static final List<Map<String, String>> perguntas = new CopyOnWriteArrayList<>();
    public static final List<Map<String, String>> contatos = new CopyOnWriteArrayList<>();

    private static HttpServer servidor;
    private static volatile File dados;

    /** The data folder: the system property stubs.dados, or stubs/dados. */
    public static File pastaPadrao() {
        String pasta = System.getProperty("stubs.dados", "");
        return new File(pasta.isEmpty() ? "stubs/dados" : pasta);
    }

    /** Serves the given data folder, starting the server unless it is already up. */
    public static synchronized void iniciar(File pasta) throws IOException {
        dados = pasta;
        if (servidor == null) {
            servidor = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 80), 0);
            servidor.createContext("/", ServicoWeb::atender);
            servidor.start();
        }
    }

    public static synchronized void parar() {
        if (servidor != null) {
            servidor.stop(0);
            servidor = null;
        }
    }

    private static void atender(HttpExchange troca) throws IOException {
        String caminho = troca.getRequestURI().getPath();
        String query = troca.getRequestURI().getRawQuery();
        int status = 200;
        String tipo = "application/json; charset=utf-8";
        byte[] corpo;
        try {
            if (!caminho.matches("(/evento)?/webservice/.*")) {
                File arquivo = new File(dados, caminho);
                if (!arquivo.isFile()) {
                    throw new IOException("sem arquivo " + caminho);
                }
                corpo = Files.readAllBytes(arquivo.toPath());
                tipo = caminho.endsWith(".pdf") ? "application/pdf" : "image/png";
            } else {
                corpo = responder(caminho.replaceFirst("^(/evento)?/webservice/", "").replaceAll("/$", ""), query)
                        .getBytes(StandardCharsets.UTF_8);
            }
        } catch (IOException | JSONException e) {
            status = 404;
            corpo = e.getMessage().getBytes(StandardCharsets.UTF_8);
        }
        troca.getResponseHeaders().set("Content-Type", tipo);
        troca.sendResponseHeaders(status, corpo.length);
        try (OutputStream saida = troca.getResponseBody()) {
            saida.write(corpo);
        }
    }

    private static String responder(String servico, String query) throws IOException, JSONException {
        switch (servico) {
            case "versao":
                JSONArray versoes = new JSONArray();
                for (String conjunto : CONJUNTOS) {
                    File arquivo = new File(dados, conjunto + ".json");
                    if (arquivo.isFile()) {
                        versoes.put(new JSONObject(Map.of("TABELA", conjunto.toUpperCase(Locale.ROOT),
                                "VERSAO", String.valueOf(arquivo.lastModified()))));
                    }
                }
                return versoes.toString();
            case "interessado/incluir":
            case "interessado/excluir":
                String palestra = campos(query, false, "palestra").get("palestra");
                interessados.merge(palestra, servico.endsWith("incluir") ? 1 : -1, Integer::sum);
                return mensagem("true");
            case "pergunta":
                return guardar(perguntas, query, "palestra", "nome", "email", "pergunta");
            case "contato":
                return guardar(contatos, query, "nome", "email", "mensagem");
            case "login":
                try {
                    Map<String, String> login = campos(query, true, "email", "senha");
                    JSONArray membros = new JSONArray(ler("membros.json"));
                    for (int i = 0; i < membros.length(); i++) {
                        JSONObject membro = membros.getJSONObject(i);
                        if (membro.getString("EMAIL").equalsIgnoreCase(login.get("email"))
                                && membro.getString("SENHA").equals(login.get("senha"))) {
                            return mensagem("true");
                        }
                    }
                    return mensagem("E-mail ou senha inv\u00e1lidos.");
                } catch (IllegalArgumentException e) {
                    return mensagem(e.getMessage());
                }
            case "config":
                return ler("config.json");
            default:
                for (String conjunto : CONJUNTOS) {
                    if (conjunto.equals(servico)) {
                        return ler(conjunto + ".json");
                    }
                }
                throw new IOException("sem servi\u00e7o " + servico);
        }
    }

    private static String guardar(List<Map<String, String>> lista, String query, String... nomes) {
        try {
            lista.add(campos(query, true, nomes));
            return mensagem("true");
        } catch (IllegalArgumentException e) {
            return mensagem(e.getMessage());
        }
    }

    /**
     * The named fields of the query, URL-decoded as a web server does (a bare '+' reads as a
     * space). A missing field, or one that isn't Base64 when base64 is asked for, throws
     * IllegalArgumentException with the message to answer.
     */
    private static Map<String, String> campos(String query, boolean base64, String... nomes) {
        Map<String, String> brutos = new HashMap<>();
        for (String par : query == null ? new String[0] : query.split("&")) {
            String[] partes = par.split("=", 2);
            brutos.put(partes[0], partes.length > 1 ? URLDecoder.decode(partes[1], StandardCharsets.UTF_8) : "");
        }
        Map<String, String> campos = new HashMap<>();
        for (String nome : nomes) {
            String valor = brutos.get(nome);
            if (valor == null || valor.isEmpty()) {
                throw new IllegalArgumentException("Campo ausente: " + nome);
            }
            try {
                campos.put(nome, base64 ? new String(Base64.getDecoder().decode(valor), StandardCharsets.UTF_8) : valor);
            } catch (IllegalArgumentException e) {
                throw new IllegalArgumentException("Campo inv\u00e1lido: " + nome);
            }
        }
        return Collections.unmodifiableMap(campos);
    }

    private static String mensagem(String texto) {
        return new JSONArray().put(new JSONObject(Map.of("mensagem_ws", texto))).toString();
    }

    private static String ler(String nome) throws IOException {
        return new String(Files.readAllBytes(new File(dados, nome).toPath()), StandardCharsets.UTF_8);
    }
}
