package com.tr.pelredex.salaam.rest.model;

/**
 * Class that encapsulates the basic structure of a formal response from the server. It has the
 * fields of ServerProfileResponseBean: "response", "message" and "userMessage".
 */
public class ServerResponseBean extends ServerProfileResponseBean {
}
