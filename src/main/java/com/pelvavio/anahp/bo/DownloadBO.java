/*
 * Forwards download record calls to one DownloadOpenHelper made at construction. After a bulk load
 * it also deletes cached PDF files for the entries the helper returns from ListarImagensObsoletas,
 * using the Context to find the external cache directory.
 */
package com.pelvavio.anahp.bo;

import android.content.Context;

import com.pelvavio.anahp.dto.DownloadDTO;
import com.pelvavio.anahp.sqlite.DownloadOpenHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownloadBO {

    private DownloadOpenHelper elementoOpenHelper;
    private Context context;

    public DownloadBO(Context context) {
        this.context = context;
        elementoOpenHelper = new DownloadOpenHelper(context);
    }

    /**
     * Loads through the helper before asking it for obsolete entries, so deletion sees the state
     * after the load; downs needs at least one element, since get(0) throws on an empty list.
     */
    public void CarregarDownloads(List<DownloadDTO> downs) {
        elementoOpenHelper.CarregarDownloads(downs);

        List<DownloadDTO> listaObjCache2 = new ArrayList<>();
        List<DownloadDTO> listaObjCGeral = elementoOpenHelper.ListarImagensObsoletas();

        String nameFile = "";
        String pastaName = "/Anahp/Revistas/";

        // The folder comes from the first element only: tipo "R" keeps /Anahp/Revistas/, anything
        // else uses /Anahp/Arquivos/, for every obsolete entry.
        if (!downs.get(0).getTipo().equals("R"))
            pastaName = "/Anahp/Arquivos/";

        for (DownloadDTO objC : listaObjCGeral) {
            // For example, ID 42 with tipo R maps to <external
            // cache>/Anahp/Revistas/42_revista.pdf; mkdirs runs even when the file is absent, and
            // absent files are skipped.
            nameFile = objC.getID() + "_revista.pdf";
            File root = context.getExternalCacheDir();

            File dir = new File(root.getAbsolutePath() + pastaName);

            dir.mkdirs();
            File file = new File(dir, nameFile);
            if (file.exists()) {
                file.delete();
            }
        }

    }

    public void AlterarPath(DownloadDTO down) {
        elementoOpenHelper.AlterarPath(down);
    }

    public DownloadDTO ConsultarPorID(String id) {
        return elementoOpenHelper.ConsultarPorID(id);
    }

    public List<DownloadDTO> Consultar() {
        return elementoOpenHelper.Consultar();
    }

    public List<DownloadDTO> ConsultarTop(String destaque, String top) {
        return elementoOpenHelper.ConsultarTop(destaque, top);
    }

    public List<DownloadDTO> ConsultarPorTipo(String tipo) {
        return elementoOpenHelper.ConsultarPorTipo(tipo);
    }
}
