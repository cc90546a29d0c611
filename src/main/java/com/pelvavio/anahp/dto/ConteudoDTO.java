/*
 * Carries one news item or press release between the local store and the screens as plain text
 * plus a boxed index, with one getter and setter per field and no checks or conversion. Any
 * formatting happens in the code that reads it, such as the tests' expected "01/12/2026 a
 * 03/12/2026", which joins data_inico and data_fim with " a ".
 */
package com.pelvavio.anahp.dto;

/**
 * A TB_CONTEUDO row: news (TIPO "N") or press release (TIPO "R"). Dates stay dd/MM/yyyy text.
 */
public class ConteudoDTO {

    /**
     * Text, matching the string "id" extra the screens pass to ConteudoActivity, for example "14"
     * for the home highlight in HomeTest.
     */
    private String ID;

    /**
     * Boxed, so it stays null until set; unboxing a null value to int throws NullPointerException.
     */
    private Integer indice;

    private String nome;

    private String chapeu;

    /**
     * Highlight flag text; HomeTest switches the service's DESTAQUE value between "S" and "N" to
     * change which news item the home screen highlights.
     */
    private String destaque;

    private String sobreEvento;

    private String data_inico;

    private String data_fim;

    private String tipo;

    private String capa;

    private String capaP;

    private String descricao;

    private String conteudo;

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

    public String getChapeu() {
        return chapeu;
    }

    public void setChapeu(String chapeu) {
        this.chapeu = chapeu;
    }

    public String getDestaque() {
        return destaque;
    }

    public void setDestaque(String destaque) {
        this.destaque = destaque;
    }

    public String getSobreEvento() {
        return sobreEvento;
    }

    public void setSobreEvento(String sobreEvento) {
        this.sobreEvento = sobreEvento;
    }

    public String getData_inico() {
        return data_inico;
    }

    public void setData_inico(String data_inico) {
        this.data_inico = data_inico;
    }

    public String getData_fim() {
        return data_fim;
    }

    public void setData_fim(String data_fim) {
        this.data_fim = data_fim;
    }

    public String getTipo() {
        return tipo;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    public String getCapa() {
        return capa;
    }

    public void setCapa(String capa) {
        this.capa = capa;
    }

    public String getCapaP() {
        return capaP;
    }

    public void setCapaP(String capaP) {
        this.capaP = capaP;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public String getConteudo() {
        return conteudo;
    }

    public void setConteudo(String conteudo) {
        this.conteudo = conteudo;
    }
}
