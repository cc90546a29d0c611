/*
 * Forwards ProgramacaoDTO loading and lookups to one ProgramacaoOpenHelper created from the given
 * Context in the constructor; no step here validates input or changes the results.
 */
package com.pelvavio.anahp.bo;

import android.content.Context;

import com.pelvavio.anahp.dto.ProgramacaoDTO;
import com.pelvavio.anahp.sqlite.ProgramacaoOpenHelper;

import java.util.List;

public class ProgramacaoBO {

    private ProgramacaoOpenHelper elementoOpenHelper;
    private Context context;

    public ProgramacaoBO(Context context) {
        this.context = context;
        elementoOpenHelper = new ProgramacaoOpenHelper(context);
    }

    public void CarregarProgramacao(List<ProgramacaoDTO> programacaoDTOs) {
        elementoOpenHelper.CarregarProgramacao(programacaoDTOs);
    }

    public ProgramacaoDTO ConsultarPorID(String id) {
        return elementoOpenHelper.ConsultarPorID(id);
    }

    /**
     * Takes no filter, unlike PalestraBO.Consultar, which passes a dia argument.
     */
    public List<ProgramacaoDTO> Consultar() {
        return elementoOpenHelper.Consultar();
    }
}
