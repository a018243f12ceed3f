package draritor.va.core.service.impl;

import draritor.va.core.service.VaCounterService;

import org.springframework.stereotype.Service;

/**
 * The registration fetches this bean; a CO's VA counter is stored with the CO.
 */
@Service("vaCounterService")
public class VaCounterServiceImpl implements VaCounterService {
}
