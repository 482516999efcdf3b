/*
 * Static factory for user business domain objects; the class cannot be instantiated.
 */
package com.dortevan.traac.model.catalog;

import com.dortevan.traac.model.BusinessDomainObject;
import com.dortevan.traac.model.BusinessDomainType;
import com.dortevan.traac.model.PiiValue;

public final class BusinessDomainObjects {
  public static final String BUSINESS_OBJECT_TYPE_USER = "user";

  private BusinessDomainObjects() {
  }

  /**
   * The id becomes a PiiValue with no visibility or mask, the object type is always "user", and
   * the type argument becomes the business domain.
   */
  public static BusinessDomainObject userFromIdAndType(String id, String type) {
    return BusinessDomainObject.buildBusinessDomainObject()
        .objectId(PiiValue.buildPiiValue().value(id).build())
        .businessDomainType(BusinessDomainType.builder()
            .businessObjectType(BUSINESS_OBJECT_TYPE_USER)
            .businessDomain(type)
            .build())
        .build();
  }
}
