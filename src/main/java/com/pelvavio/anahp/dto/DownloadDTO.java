/*
 * Holds one downloadable item's text fields and a boxed index, with a getter and setter per field
 * and no validation or conversion. Any check on tipo or on the file fields falls to the code that
 * reads this object.
 */
package com.pelvavio.anahp.dto;

/**
 * A TB_DOWNLOAD row: a magazine (TIPO P, O, L, C, M, T) or a members' file (TIPO "A").
 */
public class DownloadDTO {

    /**
     * Kept as text, like the IDs of the other record types.
     */
    private String ID;

    /**
     * Boxed, so null until set; unboxing a null value throws NullPointerException.
     */
    private Integer indice;

    private String nome;

    private String issu;

    private String descricao;

    /**
     * Nothing here limits tipo to the letters named on the class, so any text is accepted.
     */
    private String tipo;

    private String pdf;

    private String path_storage;

    private String capa;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public Integer getIndice() {
        return indice;
    }

    public void setIndice(Integer indice) {
        this.indice = indice;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getIssu() {
        return issu;
    }

    public void setIssu(String issu) {
        this.issu = issu;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public String getTipo() {
        return tipo;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    public String getPdf() {
        return pdf;
    }

    public void setPdf(String pdf) {
        this.pdf = pdf;
    }

    public String getPath_storage() {
        return path_storage;
    }

    public void setPath_storage(String path_storage) {
        this.path_storage = path_storage;
    }

    public String getCapa() {
        return capa;
    }

    public void setCapa(String capa) {
        this.capa = capa;
    }
}
