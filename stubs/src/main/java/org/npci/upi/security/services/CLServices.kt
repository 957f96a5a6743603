// Stand-in for NPCI's secure component (org.npci.upi.security.services.CLServices); the product only checks that the class exists by name.
package org.npci.upi.security.services

class CLServices
