/*
 * Wraps the decoration list. setDecorates stores the given list reference, which is null until
 * set.
 */
package com.mileza.module;

import java.util.List;

/**
 * The shop decorations on offer.
 */
public class FitmentInfo {

    private List<ShopFitment> decorates;

    public List<ShopFitment> getDecorates() {
        return decorates;
    }

    public void setDecorates(List<ShopFitment> decorates) {
        this.decorates = decorates;
    }
}
