package com.zendetra.tzfgt.entity;

import java.io.Serializable;

/**
 * A work unit of the migrant system: code dwbm, name dwmc, head fzr, phone dwdh, address dmmc.
 */
public class LGTUnitInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String dmmc;
    private String dwbm;
    private String dwdh;
    private String dwmc;
    private String fzr;

    public String getDmmc() {
        return dmmc;
    }

    public String getDwbm() {
        return dwbm;
    }

    public String getDwdh() {
        return dwdh;
    }

    public String getDwmc() {
        return dwmc;
    }

    public String getFzr() {
        return fzr;
    }
}
