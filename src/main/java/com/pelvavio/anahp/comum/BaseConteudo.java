/*
 * Fetches JSON from the web service by set name and turns it into DTOs, which the BO classes write
 * to the local database. It also posts form data with Base64-encoded values and saves remote
 * files. Every request blocks until the whole answer is read, so callers must allow network work
 * on their thread. Within AtualizarDados, the version list is fetched first and controls which
 * sets are fetched and loaded.
 */
package com.pelvavio.anahp.comum;

import android.content.Context;
import android.util.Base64;

import com.pelvavio.anahp.bo.ConfigBO;
import com.pelvavio.anahp.bo.ConteudoBO;
import com.pelvavio.anahp.bo.DownloadBO;
import com.pelvavio.anahp.bo.EventoBO;
import com.pelvavio.anahp.bo.GeralBO;
import com.pelvavio.anahp.bo.LocalBO;
import com.pelvavio.anahp.bo.PalestraBO;
import com.pelvavio.anahp.bo.ProgramacaoBO;
import com.pelvavio.anahp.dto.ConfigDTO;
import com.pelvavio.anahp.dto.ConteudoDTO;
import com.pelvavio.anahp.dto.DownloadDTO;
import com.pelvavio.anahp.dto.EventoDTO;
import com.pelvavio.anahp.dto.LocalMapDTO;
import com.pelvavio.anahp.dto.PalestraDTO;
import com.pelvavio.anahp.dto.ProgramacaoDTO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Talks to the web service. AtualizarDados brings the data sets into SQLite synchronously: each
 * JSON answer is an array of objects keyed by the column names of the table the set fills.
 */
public class BaseConteudo {

    /**
     * The data sets as named in TB_VERSAO; the service serves each under its name in lower case.
     */
    private static final String[] CONJUNTOS = {"CONTEUDO", "RELEASE", "LOCAIS", "PROGRAMACAO", "EVENTO", "DOWNLOAD", "DOWNLOAD_INTERNO", "PALESTRA"};

    /**
     * Reloads each set whose version on the service differs from the stored one, then stores
     * that version. A set that fails keeps its rows and its version, so the next call tries it
     * again. The config has no version and is loaded every time.
     */
    public void AtualizarDados(Context context) {
        // The config is fetched on every call. Any failure, such as a missing key making getString
        // throw, skips only the config and the update goes on.
        try {
            JSONArray config = Consultar("config");
            if (config.length() > 0) {
                JSONObject item = config.getJSONObject(0);
                ConfigDTO configDTO = new ConfigDTO();
                configDTO.setEstande(item.getString("ESTANDE"));
                configDTO.setProgramacao(item.getString("PROGRAMACAO"));
                configDTO.setConahp(item.getString("CONAHP"));
                new ConfigBO(context).CarregarConfig(configDTO);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Map<String, String> versoes = new HashMap<>();
        try {
            // If the version list cannot be fetched or parsed, the method returns here, so no set
            // is reloaded and no stored version changes.
            JSONArray lista = Consultar("versao");
            for (int i = 0; i < lista.length(); i++) {
                // Each entry maps a set name from TB_VERSAO to its current version. A repeated
                // TABELA keeps the last value.
                versoes.put(lista.getJSONObject(i).getString("TABELA"), lista.getJSONObject(i).getString("VERSAO"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        GeralBO geralBO = new GeralBO(context);
        for (String tabela : CONJUNTOS) {
            String versao = versoes.get(tabela);
            // A set the service does not list (null) is skipped too. Example: service "7" and
            // stored "7" means no fetch, while service "8" and stored "7" reloads the set.
            if (versao == null || versao.equals(geralBO.VerificarVersao(tabela))) {
                continue;
            }
            try {
                // The set's endpoint is its name in lower case, e.g. DOWNLOAD_INTERNO becomes
                // "download_interno".
                Carregar(context, tabela, Consultar(tabela.toLowerCase(Locale.ROOT)));
                // Runs only after Carregar returns. A failed fetch or a JSONException therefore
                // leaves the stored version behind, and the set is tried again next time.
                geralBO.AtualizarVersao(tabela, versao);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The whole answer is read into DTOs before anything is written, so bad JSON changes no row.
     */
    private void Carregar(Context context, String tabela, JSONArray itens) throws JSONException {
        // Required fields use getString or getDouble and throw JSONException when missing.
        // Optional ones use optString (empty when absent) or optInt (0 when absent).
        switch (tabela) {
            case "CONTEUDO":
            case "RELEASE":
                // CarregarConteudos clears by the first item's TIPO: one call per TIPO
                Map<String, List<ConteudoDTO>> conteudos = new LinkedHashMap<>();
                for (int i = 0; i < itens.length(); i++) {
                    JSONObject o = itens.getJSONObject(i);
                    ConteudoDTO dto = new ConteudoDTO();
                    dto.setID(o.getString("ID"));
                    dto.setIndice(o.optInt("INDICE"));
                    dto.setNome(o.getString("NOME"));
                    dto.setChapeu(o.optString("CHAPEU"));
                    // An item with no DESTAQUE is stored as "N".
                    dto.setDestaque(o.optString("DESTAQUE", "N"));
                    dto.setSobreEvento(o.optString("SOBRE_EVENTO"));
                    dto.setData_inico(o.getString("DATA_INICIO"));
                    dto.setData_fim(o.optString("DATA_FIM"));
                    dto.setTipo(o.getString("TIPO"));
                    dto.setCapa(o.optString("CAPA"));
                    dto.setCapaP(o.optString("CAPAP"));
                    dto.setDescricao(o.optString("DESCRICAO"));
                    dto.setConteudo(o.optString("CONTEUDO"));
                    if (!conteudos.containsKey(dto.getTipo())) {
                        conteudos.put(dto.getTipo(), new ArrayList<ConteudoDTO>());
                    }
                    conteudos.get(dto.getTipo()).add(dto);
                }
                // An empty answer makes no call here, so the set's stored rows are left as they
                // are while its version is still updated.
                for (List<ConteudoDTO> lista : conteudos.values()) {
                    new ConteudoBO(context).CarregarConteudos(lista);
                }
                break;
            case "LOCAIS":
                List<LocalMapDTO> locais = new ArrayList<>();
                for (int i = 0; i < itens.length(); i++) {
                    JSONObject o = itens.getJSONObject(i);
                    LocalMapDTO dto = new LocalMapDTO();
                    dto.setID(o.getString("ID"));
                    dto.setIndice(o.optInt("INDICE"));
                    dto.setNome(o.getString("NOME"));
                    dto.setTelefone(o.optString("TELEFONE"));
                    dto.setTipo(o.optString("TIPO"));
                    dto.setSite(o.optString("SITE"));
                    dto.setCep(o.optString("CEP"));
                    dto.setEndereco(o.optString("ENDERECO"));
                    dto.setBairro(o.optString("BAIRRO"));
                    dto.setCidade(o.optString("CIDADE"));
                    dto.setEstado(o.optString("ESTADO"));
                    dto.setLogo(o.optString("LOGO"));
                    dto.setDescricao(o.optString("DESCRICAO"));
                    // Coordinates are required, and a missing or non-numeric one fails the whole
                    // LOCAIS load.
                    dto.setLatitude(o.getDouble("LATITUDE"));
                    dto.setLongitude(o.getDouble("LONGITUDE"));
                    locais.add(dto);
                }
                // The list is passed even when empty.
                new LocalBO(context).CarregarLocais(locais);
                break;
            case "PROGRAMACAO":
                List<ProgramacaoDTO> programacao = new ArrayList<>();
                for (int i = 0; i < itens.length(); i++) {
                    JSONObject o = itens.getJSONObject(i);
                    ProgramacaoDTO dto = new ProgramacaoDTO();
                    dto.setID(o.getString("ID"));
                    dto.setIndice(o.optInt("INDICE"));
                    dto.setTema(o.getString("TEMA"));
                    dto.setDia(o.optString("DIA"));
                    dto.setDescricao(o.optString("DESCRICAO"));
                    programacao.add(dto);
                }
                new ProgramacaoBO(context).CarregarProgramacao(programacao);
                break;
            case "EVENTO":
                List<EventoDTO> eventos = new ArrayList<>();
                for (int i = 0; i < itens.length(); i++) {
                    JSONObject o = itens.getJSONObject(i);
                    EventoDTO dto = new EventoDTO();
                    dto.setID(o.getString("ID"));
                    dto.setIndice(o.optInt("INDICE"));
                    dto.setTitulo(o.getString("TITULO"));
                    dto.setHorario(o.optString("HORARIO"));
                    dto.setPublico_alvo(o.optString("PUBLICO_ALVO"));
                    dto.setOnde(o.optString("ONDE"));
                    dto.setData_inico(o.getString("DATA_INICIO"));
                    dto.setData_fim(o.optString("DATA_FIM"));
                    dto.setEndereco(o.optString("ENDERECO"));
                    dto.setInformacoes(o.optString("INFORMACOES"));
                    dto.setSite(o.optString("SITE"));
                    dto.setDescricao(o.optString("DESCRICAO"));
                    eventos.add(dto);
                }
                new EventoBO(context).CarregarEvento(eventos);
                break;
            case "DOWNLOAD":
            case "DOWNLOAD_INTERNO":
                // CarregarDownloads needs a non-empty list of a single TIPO: one call per TIPO
                Map<String, List<DownloadDTO>> downloads = new LinkedHashMap<>();
                for (int i = 0; i < itens.length(); i++) {
                    JSONObject o = itens.getJSONObject(i);
                    DownloadDTO dto = new DownloadDTO();
                    dto.setID(o.getString("ID"));
                    dto.setIndice(o.optInt("INDICE"));
                    dto.setNome(o.getString("NOME"));
                    dto.setIssu(o.optString("ISSU"));
                    dto.setDescricao(o.optString("DESCRICAO"));
                    dto.setTipo(o.getString("TIPO"));
                    dto.setPdf(o.optString("PDF"));
                    // Every item starts with an empty storage path; the service's answer carries
                    // none.
                    dto.setPath_storage("");
                    dto.setCapa(o.optString("CAPA"));
                    if (!downloads.containsKey(dto.getTipo())) {
                        downloads.put(dto.getTipo(), new ArrayList<DownloadDTO>());
                    }
                    downloads.get(dto.getTipo()).add(dto);
                }
                // As with contents, an empty answer makes no call and the existing rows of this
                // set remain.
                for (List<DownloadDTO> lista : downloads.values()) {
                    new DownloadBO(context).CarregarDownloads(lista);
                }
                break;
            case "PALESTRA":
                List<PalestraDTO> palestras = new ArrayList<>();
                for (int i = 0; i < itens.length(); i++) {
                    JSONObject o = itens.getJSONObject(i);
                    PalestraDTO dto = new PalestraDTO();
                    dto.setID(o.getString("ID"));
                    dto.setIndice(o.optInt("INDICE"));
                    dto.setTitulo(o.getString("TITULO"));
                    dto.setDia(o.optString("DIA"));
                    dto.setHora(o.optString("HORA"));
                    dto.setEixo(o.optString("EIXO"));
                    dto.setLink_pesquisa(o.optString("LINK_PESQUISA"));
                    dto.setDescricao(o.optString("DESCRICAO"));
                    dto.setInteressados(o.optString("INTERESSADOS"));
                    dto.setStatus_pergunta(o.optString("STATUS_PERGUNTA"));
                    palestras.add(dto);
                }
                // The talks go through PalestraBO's CarregarProgramacao with the full list, which
                // may be empty.
                new PalestraBO(context).CarregarProgramacao(palestras);
                break;
        }
    }

    private JSONArray Consultar(String conjunto) throws IOException, JSONException {
        // A plain GET, since the connection keeps its default method. The token is passed as a
        // query parameter.
        URL url = new URL(Constantes.URL_WEBSERVICE + conjunto + "/?token=" + Constantes.TOKEN);
        return new JSONArray(Ler((HttpURLConnection) url.openConnection()));
    }

    /**
     * Posts to a service (such as "login" or "contato") with each field's value in Base64, line
     * breaks removed, and returns the answer's mensagem_ws: "true", or the message to show.
     * campos holds name and value pairs.
     */
    public String Enviar(String servico, String... campos) throws IOException, JSONException {
        StringBuilder url = new StringBuilder(Constantes.URL_WEBSERVICE + servico + "/?token=" + Constantes.TOKEN);
        // i + 1 < length handles only complete pairs, so a trailing name with no value is dropped.
        for (int i = 0; i + 1 < campos.length; i += 2) {
            // DEFAULT flags wrap the output with line breaks, which are removed below. '+' becomes
            // %2B so it is not read back as a space; '/' and '=' are left as they are. Example:
            // "a" is sent as "YQ==".
            String valor = Base64.encodeToString(campos[i + 1].getBytes("UTF-8"), Base64.DEFAULT);
            // Field names are appended as given, without encoding.
            url.append('&').append(campos[i]).append('=').append(valor.replace("\n", "").replace("+", "%2B"));
        }
        HttpURLConnection conexao = (HttpURLConnection) new URL(url.toString()).openConnection();
        // POST, but the fields travel in the query string; no request body is written.
        conexao.setRequestMethod("POST");
        // Only the first object of the answer array is read. A missing mensagem_ws or an empty
        // array throws JSONException to the caller.
        return new JSONArray(Ler(conexao)).getJSONObject(0).getString("mensagem_ws");
    }

    /**
     * Saves the file at url as arquivo. It is written under a temporary name first, so a failed
     * download leaves no partial file behind.
     */
    public void Baixar(String url, File arquivo) throws IOException {
        // Example: arquivo ".../x.pdf" is written as ".../x.pdf.tmp" until the copy ends.
        File parcial = new File(arquivo.getPath() + ".tmp");
        try (InputStream input = new URL(url).openStream();
             OutputStream output = new FileOutputStream(parcial)) {
            byte[] buffer = new byte[4096];
            int lidos;
            // Copies in 4096-byte chunks until read returns -1 at end of stream.
            while ((lidos = input.read(buffer)) != -1) {
                output.write(buffer, 0, lidos);
            }
        } catch (IOException e) {
            // The resources are already closed when this catch runs, so the partial file can be
            // deleted; the error is then rethrown.
            parcial.delete();
            throw e;
        }
        // Only a completed copy is renamed into place, so an existing arquivo means a finished
        // download.
        parcial.renameTo(arquivo);
    }

    private String Ler(HttpURLConnection conexao) throws IOException {
        // HttpURLConnection throws IOException here for error statuses, so callers see a 4xx or
        // 5xx answer as a failure.
        try (InputStream input = conexao.getInputStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int lidos;
            while ((lidos = input.read(buffer)) != -1) {
                bytes.write(buffer, 0, lidos);
            }
            // The body is decoded as UTF-8 only after it has been fully read, so a multi-byte
            // character is never split between buffers.
            return bytes.toString("UTF-8");
        } finally {
            // Disconnects whether reading succeeded or threw.
            conexao.disconnect();
        }
    }
}
