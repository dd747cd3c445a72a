package com.app.muslims365.model

/**
 * One entry of the "Params" list sent to the backend. Gson writes the list as
 * [{"name":"email","value":"a@b.c"},{"name":"password"}]; a null value is left out.
 */
class ParamModel(var name: String, var value: String?)
