/*
 * Form for the new-receiver pages; it inherits all of its fields from EditRecvForm.
 */
package com.ixdaria.ars.www.system.recv;

public class EditNewRecvForm extends EditRecvForm
{
}
