/*
 * Holds three text settings, estande, programacao and conahp, which ConfigOpenHelper writes as the
 * single TB_CONFIG row and reads back.
 */
package com.pelvavio.anahp.dto;

public class ConfigDTO {
    private String estande;

    private String programacao;

    private String conahp;

    public String getEstande() {
        return estande;
    }

    public void setEstande(String estande) {
        this.estande = estande;
    }

    public String getProgramacao() {
        return programacao;
    }

    public void setProgramacao(String programacao) {
        this.programacao = programacao;
    }

    public String getConahp() {
        return conahp;
    }

    public void setConahp(String conahp) {
        this.conahp = conahp;
    }

}
