/*
 * Carries one member hospital's details for the list and the map, with one getter and setter per
 * field and no logic. localizacao is not kept in step with latitude and longitude: changing either
 * coordinate leaves localizacao as it was until setLocalizacao is called again. Nothing checks
 * cep, estado or tipo, so any text is accepted.
 */
package com.pelvavio.anahp.dto;

import com.google.android.gms.maps.model.LatLng;

/**
 * A TB_LOCAL row: a member hospital. localizacao is set from latitude and longitude for the map.
 */
public class LocalMapDTO {

    /**
     * Text ID, like the other record types.
     */
    private String ID;

    /**
     * Boxed; null until set, and unboxing a null value throws NullPointerException.
     */
    private Integer indice;

    private String nome;

    private String telefone;

    private String tipo;

    private String site;

    private String cep;

    private String endereco;

    private String bairro;

    private String cidade;

    private String estado;

    private String logo;

    private String descricao;

    /**
     * Boxed, so latitude and longitude can each be null. LatLng takes primitive doubles, so
     * building one from a row with latitude -23.5 and a null longitude throws NullPointerException
     * on unboxing.
     */
    private Double latitude;

    private Double longitude;

    /**
     * Google Maps position; null until setLocalizacao is called, even when both coordinates are
     * already set.
     */
    private LatLng localizacao;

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

    public String getTelefone() {
        return telefone;
    }

    public void setTelefone(String telefone) {
        this.telefone = telefone;
    }

    public String getTipo() {
        return tipo;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    public String getSite() {
        return site;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public String getCep() {
        return cep;
    }

    public void setCep(String cep) {
        this.cep = cep;
    }

    public String getEndereco() {
        return endereco;
    }

    public void setEndereco(String endereco) {
        this.endereco = endereco;
    }

    public String getBairro() {
        return bairro;
    }

    public void setBairro(String bairro) {
        this.bairro = bairro;
    }

    public String getCidade() {
        return cidade;
    }

    public void setCidade(String cidade) {
        this.cidade = cidade;
    }

    public String getEstado() {
        return estado;
    }

    public void setEstado(String estado) {
        this.estado = estado;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public LatLng getLocalizacao() {
        return localizacao;
    }

    public void setLocalizacao(LatLng localizacao) {
        this.localizacao = localizacao;
    }
}
