/*
 * Forwards PalestraDTO operations to one PalestraOpenHelper built from the given Context, so every
 * result comes straight from that helper.
 */
package com.pelvavio.anahp.bo;

import android.content.Context;

import com.pelvavio.anahp.dto.PalestraDTO;
import com.pelvavio.anahp.sqlite.PalestraOpenHelper;

import java.util.List;

public class PalestraBO {

    private PalestraOpenHelper elementoOpenHelper;
    private Context context;

    public PalestraBO(Context context) {
        this.context = context;
        elementoOpenHelper = new PalestraOpenHelper(context);
    }

    public void AlterarIDAgenda(PalestraDTO palestraDTO) {
        elementoOpenHelper.AlterarIDAgenda(palestraDTO);
    }

    /**
     * Delegates to the helper's CarregarPalestras; the list holds PalestraDTO items, not
     * ProgramacaoDTO ones.
     */
    public void CarregarProgramacao(List<PalestraDTO> palestraDTOs) {
        elementoOpenHelper.CarregarPalestras(palestraDTOs);
    }

    public PalestraDTO ConsultarPorID(String id) {
        return elementoOpenHelper.ConsultarPorID(id);
    }

    public List<PalestraDTO> Consultar(String dia) {
        return elementoOpenHelper.Consultar(dia);
    }

    /**
     * Takes no filter argument; the selection is made entirely inside the helper.
     */
    public List<PalestraDTO> ConsultarMinhasPalestras() {
        return elementoOpenHelper.ConsultarMinhasPalestras();
    }
}
