/*
 * Forwards LocalMapDTO loading and lookups to one LocalOpenHelper created from the Context at
 * construction, with no logic of its own.
 */
package com.pelvavio.anahp.bo;

import android.content.Context;

import com.pelvavio.anahp.dto.LocalMapDTO;
import com.pelvavio.anahp.sqlite.LocalOpenHelper;

import java.util.List;

public class LocalBO {

    private LocalOpenHelper elementoOpenHelper;
    private Context context;

    public LocalBO(Context context) {
        this.context = context;
        elementoOpenHelper = new LocalOpenHelper(context);
    }

    public void CarregarLocais(List<LocalMapDTO> localMapDTOs) {
        elementoOpenHelper.CarregarLocais(localMapDTOs);
    }

    public LocalMapDTO ConsultarPorID(String idLocal) {
        return elementoOpenHelper.ConsultarPorID(idLocal);
    }

    /**
     * Unlike ConsultarPorID, this returns a list selected by the tipo argument, as the helper
     * interprets it.
     */
    public List<LocalMapDTO> Consultar(String tipo) {
        return elementoOpenHelper.Consultar(tipo);
    }
}
