package com.ts.zys.bean.health;

import java.util.List;

/**
 * 健康信息的可选标签
 */
public class HealthInfoBean {
    /**
     * Each list stays null until its setter runs, so check for null as well as for emptiness.
     * Getters return the stored list itself, so adding a tag through a getter changes this bean.
     */
    private List<String> chronic_disease;
    private List<String> operation;
    private List<String> medicine_allergy;
    private List<String> food_allergy;
    private List<String> personal_habits;

    public List<String> getChronic_disease() {
        return chronic_disease;
    }

    public void setChronic_disease(List<String> chronic_disease) {
        this.chronic_disease = chronic_disease;
    }

    public List<String> getOperation() {
        return operation;
    }

    public void setOperation(List<String> operation) {
        this.operation = operation;
    }

    public List<String> getMedicine_allergy() {
        return medicine_allergy;
    }

    public void setMedicine_allergy(List<String> medicine_allergy) {
        this.medicine_allergy = medicine_allergy;
    }

    public List<String> getFood_allergy() {
        return food_allergy;
    }

    public void setFood_allergy(List<String> food_allergy) {
        this.food_allergy = food_allergy;
    }

    public List<String> getPersonal_habits() {
        return personal_habits;
    }

    public void setPersonal_habits(List<String> personal_habits) {
        this.personal_habits = personal_habits;
    }
}
