/*
 * Forwards every ConteudoDTO operation to a single ConteudoOpenHelper created in the constructor
 * from the given Context. No method adds logic, so results, nulls and exceptions are whatever the
 * helper produces.
 */
package com.pelvavio.anahp.bo;

import android.content.Context;

import com.pelvavio.anahp.dto.ConteudoDTO;
import com.pelvavio.anahp.sqlite.ConteudoOpenHelper;

import java.util.List;

public class ConteudoBO {

    private ConteudoOpenHelper elementoOpenHelper;
    private Context context;

    public ConteudoBO(Context context) {
        this.context = context;
        elementoOpenHelper = new ConteudoOpenHelper(context);
    }

    /**
     * Hands the whole list to the helper in one call; its contents are not checked here.
     */
    public void CarregarConteudos(List<ConteudoDTO> conteudos) {
        elementoOpenHelper.CarregarConteudos(conteudos);
    }

    public ConteudoDTO ConsultarPorNome(String nome) {
        return elementoOpenHelper.ConsultarPorNome(nome);
    }

    public List<ConteudoDTO> ConsultarPorTipo(String tipo) {
        return elementoOpenHelper.ConsultarPorTipo(tipo);
    }

    /**
     * Both String arguments are passed through unchanged, in the same order the helper takes them.
     */
    public List<ConteudoDTO> ConsultarTop(String destaque, String top) {
        return elementoOpenHelper.ConsultarTop(destaque, top);
    }

    public List<ConteudoDTO> ConsultarDestaque(String destaque) {
        return elementoOpenHelper.ConsultarDestaque(destaque);
    }

    public ConteudoDTO ConsultarPorID(String id) {
        return elementoOpenHelper.ConsultarPorID(id);
    }
}
