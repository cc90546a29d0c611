/*
 * Mutable holder for one schedule entry: ID, tema, dia and descricao as plain text plus an Integer
 * indice. Its getters and setters pass values through unchanged.
 */
package com.pelvavio.anahp.dto;

public class ProgramacaoDTO {

    private String ID;

    private String tema;

    private String dia;

    private String descricao;

    /**
     * Null until set, since it is a boxed Integer.
     */
    private Integer indice;

    public Integer getIndice() {
        return indice;
    }

    public void setIndice(Integer indice) {
        this.indice = indice;
    }


    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getTema() {
        return tema;
    }

    public void setTema(String tema) {
        this.tema = tema;
    }

    public String getDia() {
        return dia;
    }

    public void setDia(String dia) {
        this.dia = dia;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }
}
