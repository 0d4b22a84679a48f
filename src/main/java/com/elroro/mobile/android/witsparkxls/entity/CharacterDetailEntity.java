/*
 * Holds one person's profile as twelve strings: id, name, portrait, phone number, education,
 * degree, content, overseas background, patent type, professional field, talent type and technical
 * title. Each field has a setter that stores the value unchanged. Each also has a getter that
 * answers "" when the field is null. The null check happens on every read, and reading never
 * changes the field itself.
 */
package com.elroro.mobile.android.witsparkxls.entity;

/**
 * 人物详情。
 * String getters return "" in place of null.
 */
public class CharacterDetailEntity {
    private String id;
    private String name;
    private String portrait;
    private String phonenumber;
    private String education;
    private String academicDegree;
    private String content;
    private String overseasBackground;
    private String patentType;
    private String professionalField;
    private String talentType;
    private String technicalTitle;

    public String getId() {
        // An unset id comes back as "", so through this getter an unset id can't be told apart
        // from an empty one.
        return id == null ? "" : id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPortrait() {
        // An unset portrait gives "" rather than null to whatever reads it.
        return portrait == null ? "" : portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public String getPhonenumber() {
        return phonenumber == null ? "" : phonenumber;
    }

    public void setPhonenumber(String phonenumber) {
        this.phonenumber = phonenumber;
    }

    public String getEducation() {
        return education == null ? "" : education;
    }

    public void setEducation(String education) {
        this.education = education;
    }

    public String getAcademicDegree() {
        return academicDegree == null ? "" : academicDegree;
    }

    public void setAcademicDegree(String academicDegree) {
        this.academicDegree = academicDegree;
    }

    public String getContent() {
        // setContent(null) followed by getContent gives "", while the field itself stays null.
        return content == null ? "" : content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getOverseasBackground() {
        return overseasBackground == null ? "" : overseasBackground;
    }

    public void setOverseasBackground(String overseasBackground) {
        this.overseasBackground = overseasBackground;
    }

    public String getPatentType() {
        return patentType == null ? "" : patentType;
    }

    public void setPatentType(String patentType) {
        this.patentType = patentType;
    }

    public String getProfessionalField() {
        return professionalField == null ? "" : professionalField;
    }

    public void setProfessionalField(String professionalField) {
        this.professionalField = professionalField;
    }

    public String getTalentType() {
        return talentType == null ? "" : talentType;
    }

    public void setTalentType(String talentType) {
        this.talentType = talentType;
    }

    public String getTechnicalTitle() {
        return technicalTitle == null ? "" : technicalTitle;
    }

    public void setTechnicalTitle(String technicalTitle) {
        this.technicalTitle = technicalTitle;
    }
}
