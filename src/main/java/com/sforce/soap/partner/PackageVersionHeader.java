/*
 * Fieldless header bean; having no fields, it marshals as an empty element.
 */
package com.sforce.soap.partner;

public class PackageVersionHeader
{
}
