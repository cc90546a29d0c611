/*
 * Exposes the per-table version read and write of a MainOpenHelper made from the given Context;
 * both methods key on the table name passed as a String.
 */
package com.pelvavio.anahp.bo;

import android.content.Context;

import com.pelvavio.anahp.sqlite.MainOpenHelper;

public class GeralBO {

    private MainOpenHelper mainOpenHelper;
    private Context context;

    public GeralBO(Context context) {
        this.context = context;
        mainOpenHelper = new MainOpenHelper(context);
    }

    public String VerificarVersao(String tabela) {
        return mainOpenHelper.VerificarVersao(tabela);
    }
    public void AtualizarVersao(String tabela, String versao) {
        mainOpenHelper.AtualizarVersao(tabela, versao);
    }
}
