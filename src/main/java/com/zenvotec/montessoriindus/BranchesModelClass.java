package com.zenvotec.montessoriindus;

/** One branch of the fee screen: its name and the total still due there. */
public class BranchesModelClass {

    private String branchName;
    private Double duelist;

    public String getBranchName() {
        return branchName;
    }

    public void setBranchName(String branchName) {
        this.branchName = branchName;
    }

    public Double getDuelist() {
        return duelist;
    }

    public void setDuelist(Double duelist) {
        this.duelist = duelist;
    }
}
